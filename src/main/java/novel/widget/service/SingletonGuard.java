/*
 * The constructor throws once the static instance field is set, and isNonEmpty reports whether
 * text is neither null nor empty.
 */
package novel.widget.service;

import android.text.TextUtils;

public class SingletonGuard {

  public static volatile SingletonGuard instance;
  public transient String action;

  public SingletonGuard() throws Throwable {
    if (instance != null) {
      throw new Throwable("invalid action");
    }
  }

  public static boolean isNonEmpty(String text) {
    return !TextUtils.isEmpty(text);

  }
}
