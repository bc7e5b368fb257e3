package com.drabevik.maui;

public final class R {
	private R(){}
}
