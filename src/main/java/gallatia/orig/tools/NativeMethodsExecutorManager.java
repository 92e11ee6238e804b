/*
 * Runs methods named by class and method string through reflection, but only while the activity
 * has focus and Cocos has finished loading. addToQueue either dispatches a call at once or stores
 * it in a shared static queue. popAllCollectedCallbacks replays the stored calls once both
 * conditions hold again. Each dispatched call is resolved on the caller's thread and invoked on
 * the main looper after 100 ms. setActivityOnFocus and the loaded flag in GallaTiaOriginal gate
 * both paths.
 */
package gallatia.orig.tools;

import android.os.Handler;
import android.os.Looper;

import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NativeMethodsExecutorManager {

    private static final String CALLBACK_TAG = "CallBackExecutorManager";

    private static final Object mLock = new Object();
    /**
     * FIFO backlog of calls that arrived while the activity was unfocused or Cocos was not loaded.
     * They are taken out in arrival order.
     */
    private static Queue<MethodData> _taskQueue = new LinkedList<NativeMethodsExecutorManager.MethodData>();
    /**
     * Starts true, so calls made before any focus change are gated only by the Cocos loaded flag.
     */
    private static boolean activityOnFocus = true;


    /**
     * Describes one pending reflective call. parameterTypes picks the overload, and parameters may
     * be null for a no-argument method.
     */
    static class MethodData {
        public String className;
        public String methodName;
        public Class [] parameterTypes;
        public Object [] parameters;

        public MethodData(final String className, final String methodName, final Class[] parameterTypes, final Object[] parameters) {
            this.className = className;
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
            this.parameters = parameters;
        }
    }

    public static void addToQueue(final String clazz,final String methodName, final Class [] parameterTypes,final Object [] parameters){
        Logger.logmsg(CALLBACK_TAG, "setActivityOnFocus addToQueue 1");
        final MethodData methodData = new MethodData(clazz,methodName,parameterTypes, parameters);
        // Both conditions are needed for an immediate run. Otherwise the call waits until
        // popAllCollectedCallbacks drains it.
        if (activityOnFocus && GallaTiaOriginal.mOnCocosLoadedFinished.get()){
            executeCallback(methodData);
        }else{
            _taskQueue.add(methodData);
            Logger.logmsg(CALLBACK_TAG, "addToQueue [%s]",methodName);
        }
    }

    /**
     * If the activity is finishing or destroyed, the call is dropped rather than re-queued. Lookup
     * happens now, and the invoke happens on the main thread 100 ms later.
     */
    private static void executeCallback(final MethodData methodData) {
        try {
            if (GallaTiaOriginal._activity.isFinishing() || GallaTiaOriginal._activity.isDestroyed()) {
                return;
            }
            final Method method = getMethodByName(methodData);
            if (method != null) {

                new Handler(Looper.getMainLooper()).
                        postDelayed(() -> {
                            Logger.logmsg(CALLBACK_TAG, "executeCallback for [%s] method", method.getName());
                            try {
                                if (methodData == null) {
                                    Logger.logmsg(CALLBACK_TAG, "executeCallback Exception methodData == null");
                                    return;
                                }
                                if (methodData.parameters == null) {
                                    // A null parameter array invokes with no arguments. For static
                                    // methods, such as the native callbacks in RateUsController,
                                    // Java ignores the receiver argument.
                                    method.invoke((methodData.methodName == "nativeRender") ? GallaTiaOriginal._activity : Cocos2dxHelper.getActivity(), null);
                                } else {
                                    method.invoke((methodData.methodName == "nativeRender") ? GallaTiaOriginal._activity : Cocos2dxHelper.getActivity(), methodData.parameters);
                                }
                            } catch (IllegalAccessException e) {
                                Logger.logmsg(CALLBACK_TAG, "executeCallback IllegalAccessException = [%s]", method.getName());
                                Logger.printStackTrace(e);
                            } catch (InvocationTargetException e) {
                                Logger.logmsg(CALLBACK_TAG, "executeCallback InvocationTargetException = [%s]", method.getName());
                                Logger.printStackTrace(e);
                            } catch (Exception e) {
                                Logger.logmsg(CALLBACK_TAG, "executeCallback other Exception = [%s]", method.getName());
                                Logger.printStackTrace(e);
                            }
                        }, 100);
            }
        } catch (Exception e) {
            if (methodData != null && methodData.methodName != null){
                Logger.logmsg(CALLBACK_TAG, "executeCallback other Exception = [%s]", methodData.methodName);
            } else {
                Logger.logmsg(CALLBACK_TAG, "executeCallback other Exception methodData == null");
            }
            Logger.logmsg(CALLBACK_TAG, "executeCallback other Exception = [%s]", methodData.methodName);
            e.printStackTrace();
        }

    }


    /**
     * Returns null when the class or method cannot be found. getDeclaredMethod searches only
     * methods declared on that class itself, not inherited ones, and a null parameterTypes array
     * means no parameters.
     */
    static Method getMethodByName(final MethodData methodData) {
        Class<?> c = null;
        try {
            c = Class.forName(methodData.className);
        } catch (ClassNotFoundException e) {
            Logger.logmsg(CALLBACK_TAG, "getMethodByName ClassNotFoundException = [%s]", methodData.className);
            return null;
        }
        Method method = null;
        try {
            method = c.getDeclaredMethod(methodData.methodName, methodData.parameterTypes);
        } catch (NoSuchMethodException e) {
            method = null;
            Logger.logmsg(CALLBACK_TAG, "getMethodByName NoSuchMethodException = [%s]", methodData.methodName);
        }
        return method;
    }


    public static void popAllCollectedCallbacks() {
        Logger.logmsg(CALLBACK_TAG, "popAllCollectedCallbacks start");
        synchronized (mLock){
            // Re-checks the gate on each item. If focus is lost mid-drain, the loop stops and the
            // remaining calls stay queued for the next drain.
            while (!_taskQueue.isEmpty() && activityOnFocus && GallaTiaOriginal.mOnCocosLoadedFinished.get()) {
                executeCallback(_taskQueue.poll());
            }
        }
    }

    public static void setActivityOnFocus(final boolean onFocus){
        Logger.logmsg(CALLBACK_TAG, "setActivityOnFocus onFocus = [%b]",onFocus);
        // Regaining focus does not run the backlog by itself; popAllCollectedCallbacks must be
        // called afterwards.
        activityOnFocus = onFocus;
    }
}
