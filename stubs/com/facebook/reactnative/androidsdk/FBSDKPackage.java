// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.ReactPackage;

public class FBSDKPackage implements ReactPackage {}
