package platform.parcel.annotations

/**
 * Marks a class that is written to and read from a Parcel by its own hand-written writeToParcel and
 * CREATOR (the class implements Parcelable itself; nothing is generated for it).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class ParcelableEvent
