/*
 * Stand-in for the billing service's launch-count trial check. It answers unpaid: the trial is
 * always expired, and nothing is recorded.
 */
package com.fourthpass.billing.midp;

import javax.microedition.midlet.MIDlet;

public class TrialOnLaunches
{
	public static boolean expirationOnLaunches(MIDlet midlet)
	{
		return true;
	}

	public static void setIsCheckedExpiration()
	{
	}
}
