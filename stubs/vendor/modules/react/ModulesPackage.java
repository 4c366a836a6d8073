// Stand-in for the React Native library package of this name: it gives the host nothing here.
package vendor.modules.react;

import com.facebook.react.ReactPackage;

public class ModulesPackage implements ReactPackage {}
