package com.drabevik.drawer;

public final class R {
	private R(){}
}
