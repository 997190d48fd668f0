package com.htc.vr.sdk;

import dalvik.system.DexClassLoader;

/**
 * Loads a class from the module apk before asking the parent, so the module's own copies win;
 * framework classes always come from the parent.
 */
final class DelegateLastClassLoader extends DexClassLoader {
  DelegateLastClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
      ClassLoader parent) {
    super(dexPath, optimizedDirectory, librarySearchPath, parent);
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    // Per-name lock, so two threads cannot define the same class twice.
    synchronized (getClassLoadingLock(name)) {
      Class<?> c = findLoadedClass(name);
      // java. and android. classes stay with the parent, or types shared across the boundary would
      // not match.
      if (c == null && !name.startsWith("java.") && !name.startsWith("android.")) {
        try {
          c = findClass(name);
        } catch (ClassNotFoundException e) {
          // not in the module, the parent has it
        }
      }
      if (c == null) {
        return super.loadClass(name, resolve);
      }
      if (resolve) {
        resolveClass(c);
      }
      return c;
    }
  }
}
