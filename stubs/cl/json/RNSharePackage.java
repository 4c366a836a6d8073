// Stand-in for the React Native library package of this name: it gives the host nothing here.
package cl.json;

import com.facebook.react.ReactPackage;

public class RNSharePackage implements ReactPackage {}
