/*
 * Calls a client class looked up by name at run time and returns the advertising id and
 * limit-tracking flag it reports, all through reflection. fetchAdvertisingInfo invokes the static
 * getAdvertisingIdInfo with the stored context, then reads each value from the returned object by
 * its own reflective call. Every method lookup goes through findMethod, which climbs the
 * superclass chain. The two reads fail independently, so one can fall back to its default while
 * the other still succeeds.
 */
package ads;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads the advertising id by reflection.
 */
public class AdvertisingIdProvider {

  public final Context context;
  public final ObjectPool<AdvertisingInfo> advertisingIdCache;

  public AdvertisingIdProvider(Context context) {
    ObjectPool<AdvertisingInfo> pool = new MemoryCache<>(AdTimings.cacheSize);
    this.context = context;
    this.advertisingIdCache = pool;
  }

  /**
   * Throws if the class or the static method cannot be found or the invocation fails; only the two
   * reads below are caught.
   */
  public final AdvertisingInfo fetchAdvertisingInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Class<?> advertisingIdClient = Class.forName("c.c.b.a.a.v.a");
    Class<?>[] paramTypes = { Context.class };
    Object[] params = { context };
    // The null receiver requires getAdvertisingIdInfo to be static.
    Object adInfo = findMethod(advertisingIdClient, "getAdvertisingIdInfo", paramTypes)
            .invoke(null, params);
    String advertisingId;
    try {
      Class<?> adInfoClass = adInfo.getClass();
      advertisingId = (String) findMethod(adInfoClass, "getId", null).invoke(adInfo);
    } catch (Exception e) {
      // ignore
      advertisingId = null;
    }
    boolean trackingEnabled;
    try {
      Class<?> adInfoClass = adInfo.getClass();
      Boolean isLimitTrackingEnabled = (Boolean) findMethod(adInfoClass, "isLimitAdTrackingEnabled", null).invoke(adInfo);
      // A null result counts as false, so the flag is true only when the call returns true.
      trackingEnabled = isLimitTrackingEnabled != null ? isLimitTrackingEnabled : false;
    } catch (Exception e) {
      // ignore
      trackingEnabled = false;
    }
    return new AdvertisingInfo(advertisingId, trackingEnabled);
  }

  public static class AdvertisingInfo {
    public final String advertisingId;
    public final boolean limitAdTracking;

    public AdvertisingInfo(String advertisingId, boolean limitAdTracking) {
      this.advertisingId = advertisingId;
      this.limitAdTracking = limitAdTracking;
    }
  }

  /**
   * Finds method using reflection.
   * @param clazz Class
   * @param name Method name
   * @param paramTypes Params
   * @return Method
   * @throws NoSuchMethodException No such method
   */
  public static Method findMethod(Class<?> clazz, String name, Class<?>[] paramTypes)
          throws NoSuchMethodException {
    // Checks methods of any visibility declared on the class, then on each superclass in turn, so
    // inherited methods are found too. A null paramTypes matches a method with no parameters.
    while (clazz != null) {
      try {
        Method m = clazz.getDeclaredMethod(name, paramTypes);
        return m;
      } catch (NoSuchMethodException e) {
        clazz = clazz.getSuperclass();
      }
    }
    // Reached only after the chain ends with no match; the exception carries no message.
    throw new NoSuchMethodException();
  }
}
