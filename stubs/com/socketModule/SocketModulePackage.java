// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.socketModule;

import com.facebook.react.ReactPackage;

public class SocketModulePackage implements ReactPackage {}
