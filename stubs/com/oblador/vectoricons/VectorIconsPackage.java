// Stand-in for the React Native library package of this name: it gives the host nothing here.
package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

public class VectorIconsPackage implements ReactPackage {}
