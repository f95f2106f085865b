// Stand-in for the ad service's settings: the one ad placement that the screens name.
package com.mivorio.dev733677.app870294;

public final class AdSettings {
	public enum Placement {
		CONTENT
	}
}
