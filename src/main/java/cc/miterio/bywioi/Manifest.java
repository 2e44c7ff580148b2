/*
 * Holds the name string of the app's custom receive permission.
 */
package cc.miterio.bywioi;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "cc.miterio.byzj.permission.MIPUSH_RECEIVE";
  }
}
