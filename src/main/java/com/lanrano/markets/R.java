package com.lanrano.markets;

public final class R {
	private R() {}
}
