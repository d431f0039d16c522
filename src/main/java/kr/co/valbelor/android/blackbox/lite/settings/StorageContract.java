package kr.co.valbelor.android.blackbox.lite.settings;

/** Marker interface without members. */
public interface StorageContract {
}
