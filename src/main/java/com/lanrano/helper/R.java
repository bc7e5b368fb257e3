package com.lanrano.helper;

public final class R {
	private R() {
	}
}
