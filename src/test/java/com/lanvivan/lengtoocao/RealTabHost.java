/*
 * Registers do-nothing shadows for TabHost and its TabSpec, so tests run the framework's real tab
 * code and its tab bar gets filled.
 */
package com.lanvivan.lengtoocao;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows named in robolectric.properties, so that the framework's own TabHost code runs
 * (Robolectric's ShadowTabHost fakes its tabs and leaves the tab bar empty).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
