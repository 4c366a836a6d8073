// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

/**
 * Unlike this stub, the library's package registers a sound module.
 */
public class RNSoundPackage implements ReactPackage {}
