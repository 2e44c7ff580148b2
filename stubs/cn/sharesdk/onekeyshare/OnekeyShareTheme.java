/*
 * Stand-in for the look of the share service's share screen.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
