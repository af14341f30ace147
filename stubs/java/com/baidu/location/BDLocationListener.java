package com.baidu.location;

/**
 * A small replacement written for this project for Baidu's BDLocationListener; it is not the
 * original location SDK, which needs its maker's server and native code. Called on the main
 * thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
