/*
 * Extends the Cocos2d-x activity so it can act as the Velsavio facilitator. Registered listeners
 * receive each forwarded lifecycle, result, intent, permission and focus callback before the base
 * class handles it. Queued work is routed either to the GL thread or to the UI thread. Listeners
 * are kept in insertion order without duplicates, and most callbacks iterate a copy, so a listener
 * may add or remove listeners while being notified.
 */
package gallatia.orig.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;
import com.velsavio.framework.ThreadingContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.cocos2dx.lib.Cocos2dxActivity;

class Cocos2dVelsavioActivity extends Cocos2dxActivity implements VelsavioFacilitator
{
    /**
     * This is an insertion-ordered set: listeners are notified in the order they were added.
     * Adding the same listener twice keeps one entry, and addListener then returns false.
     */
    private LinkedHashSet<ActivityListener> activityListeners = new LinkedHashSet();

    public boolean addListener(ActivityListener listener)
    {
       return activityListeners.add(listener);
    }

    public Activity getActivity()
    {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Iterates a snapshot, so a listener that removes itself during its callback does not
        // break the loop.
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registers this activity as the Velsavio facilitator only after the base onCreate has
        // run.
        Velsavio.setFacilitator(this);
    }

    @Override
    protected void onDestroy()
    {
        // Listeners see onDestroy before the base activity tears down, so they can still use it.
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onLoadNativeLibraries()
    {
        super.onLoadNativeLibraries();
    }

    public void onLowMemory()
    {
        // Unlike most callbacks here, this one iterates the live set. Listeners must not add or
        // remove listeners during this callback, or the iterator throws
        // ConcurrentModificationException.
        for  (ActivityListener listener : activityListeners)
        {
            listener.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onPause();
        }
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // This also iterates the live set, so the same no-modification rule applies to permission
        // results and, below, to saved-state callbacks.
        for  (ActivityListener listener : activityListeners)
        {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart()
    {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onResume();
        }
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        for  (ActivityListener listener : activityListeners)
        {
            listener.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onStop();
        }
        super.onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
        {
            listener.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void queueEvent(ThreadingContext context, Runnable runnable)
    {
        // GlThread, Main and any other context run on the GL surface view's queue; only AndroidUi
        // and UiThread are posted to the UI thread.
        switch (context)
        {
            case GlThread:
            case Main:
            {
                getGLSurfaceView().queueEvent(runnable);
                break;
            }
            case AndroidUi:
            case UiThread:
            {
                runOnUiThread(runnable);
                break;
            }
            default:
            {
                getGLSurfaceView().queueEvent(runnable);
                break;
            }
        }
    }

    public boolean removeListener(ActivityListener listener)
    {
        return activityListeners.remove(listener);
    }
}
