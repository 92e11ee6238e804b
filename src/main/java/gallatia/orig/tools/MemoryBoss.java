/*
 * Logs Android memory-trim levels and, for every level except UI-hidden and unlisted ones, asks
 * the runtime to finalize and collect garbage; the other callbacks do nothing.
 */
package gallatia.orig.tools;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.nortarix.global_module.Logger;

public class MemoryBoss implements ComponentCallbacks2 {

  public MemoryBoss() {}

  @Override
  public void onTrimMemory(int level) {
    switch (level) {
      case TRIM_MEMORY_RUNNING_MODERATE:
      case TRIM_MEMORY_RUNNING_LOW:
      // Levels not listed here reach the default branch and are ignored.
      case TRIM_MEMORY_BACKGROUND:
      case TRIM_MEMORY_MODERATE:
      case TRIM_MEMORY_COMPLETE:
        Logger.logmsg(Logger.MEMORY_USAGE, "freeMemory case is number" + level);
        freeMemory();
        break;
      case TRIM_MEMORY_UI_HIDDEN:
        Logger.logmsg(Logger.MEMORY_USAGE, "Do nothing -> case TRIM_MEMORY_UI_HIDDEN");
        break;
      // Takes the same freeMemory path as the grouped cases.
      case TRIM_MEMORY_RUNNING_CRITICAL:
        Logger.logmsg(Logger.MEMORY_USAGE, "Killing -> case TRIM_MEMORY_RUNNING_CRITICAL");
        freeMemory();
        break;
      default:
        break;
    }
  }

  public void freeMemory() {
    // Runs pending finalizers first, so objects they release can be reclaimed by the following
    // collection requests.
    System.runFinalization();
    Runtime.getRuntime().gc();
    System.gc();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {}

  @Override
  public void onLowMemory() {}
}
