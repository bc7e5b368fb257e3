package com.lanrano.analytics;

public final class R {
	private R() {}
}
