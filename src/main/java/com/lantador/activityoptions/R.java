package com.lantador.activityoptions;

public final class R
{
	public static final class drawable
	{
		public static final int background = 2130837987;
	}
}
