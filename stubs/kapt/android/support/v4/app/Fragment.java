/*
 * Stand-in for the old support library's Fragment, seen ONLY by kapt (stubs/kapt is a source folder of the kapt
 * execution alone, never compiled into the app). ARouter's route processor looks this type up by name and fails
 * without it; in a Gradle build with AndroidX, Jetifier rewrites that name inside the processor instead.
 */
package android.support.v4.app;

public class Fragment {
}
