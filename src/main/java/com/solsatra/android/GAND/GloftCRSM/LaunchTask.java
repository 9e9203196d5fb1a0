/*
 * On run, fills UpdateChecker's static screen size, code and enabled flag, constructs an
 * UpdateChecker, launches it with the owner activity's package manager and launch parameters, then
 * finishes that activity.
 */
package com.solsatra.android.GAND.GloftCRSM;

import javax.microedition.midlet.MIDlet;

final class LaunchTask implements Runnable {

	LaunchTask(LaunchListener activitymessage) {
		super();
		owner = activitymessage;
	}

	@Override
	public final void run() {
	if(MIDlet.aAe){
		}
	if(MIDlet.azU){
		}	
			// These static fields are set before the constructor and the launch call that follow.
			com.solsatra.android.wrapper.UpdateChecker.screenWidth = 800;
			com.solsatra.android.wrapper.UpdateChecker.screenHeight = 480;
			com.solsatra.android.wrapper.UpdateChecker.gameCode = "GloftCRSM";
			com.solsatra.android.wrapper.UpdateChecker.enabled = true;
			@SuppressWarnings("unused")
			com.solsatra.android.wrapper.UpdateChecker nsUpdate = new com.solsatra.android.wrapper.UpdateChecker(Start.instance, 0.01f, "LG-P710,LG-P700".split(","), "".split(","),"com.solsatra.android.GAND.GloftCRSM");
			com.solsatra.android.wrapper.UpdateChecker.launch(owner.activity.getPackageManager(), owner.activity.launchParams, owner.activity.launchOptions);

			if(MIDlet.azU){
			
		}	

			owner.activity.finish();
	}

	private LaunchListener owner;
}
