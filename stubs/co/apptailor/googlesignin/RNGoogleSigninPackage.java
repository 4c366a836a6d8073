// Stand-in for the React Native library package of this name: it gives the host nothing here.
package co.apptailor.googlesignin;

import com.facebook.react.ReactPackage;

public class RNGoogleSigninPackage implements ReactPackage {}
