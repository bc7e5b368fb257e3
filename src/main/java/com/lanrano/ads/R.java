package com.lanrano.ads;

public final class R {
	private R() {}
}
