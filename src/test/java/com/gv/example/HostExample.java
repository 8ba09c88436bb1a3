package com.gv.example;

import android.app.Activity;

import com.gv.GameHost;
import com.gv.dfws.MainActivity;

import org.junit.Test;

/**
 * The start: does the game's part as Unity would. GameHost has started the platform server
 * stand-in and launched MainActivity; the game then calls the bridge. Each UnitySendMessage is
 * printed by the Unity stand-in. Run with the README's start command; not part of the test run.
 */
public class HostExample extends GameHost {

	@Test
	public void run() throws Exception {
		MainActivity.GVGetMechineDefaultLang();
		MainActivity.GVLogin();
		idle();
		// The first activity opened is the auto-login one. The second is whatever it starts, which
		// is the login screen when no login is stored.
		Activity screen = open(game.get());
		// The Action extra shows which screen the started activity was asked to be.
		System.out.println("Screen opened: " + screen.getClass().getName() + " " + screen.getIntent().getStringExtra("Action"));
		screen = open(screen);
		System.out.println("Screen opened: " + screen.getClass().getName() + " " + screen.getIntent().getStringExtra("Action"));
	}
}
