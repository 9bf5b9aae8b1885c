/*
 * Single shared holder for a list of package names; hasPackages tells whether that list has any
 * entries.
 */
package com.vivo.push.trust;

import java.util.ArrayList;

public final class PackageWhitelist {

  private ArrayList<String> packages = new ArrayList<>();
  private static String trustedPackages[] = {"com.vivo.pushservice", "com.vivo.pushdemo.test", "com.vivo.sdk.test"};

  //Lazy Singleton
  private static final class InstanceHolder {
    private static PackageWhitelist INSTANCE = new PackageWhitelist();
  }
  private PackageWhitelist() {
  }
  public static PackageWhitelist getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Returns false when the list is null or has no entries.
   */
  public final boolean hasPackages(){
    return (packages != null && packages.size() != 0);
  }

}
