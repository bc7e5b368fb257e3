package com.lanrano.connection;

public final class R{
	private R(){
	}
}
