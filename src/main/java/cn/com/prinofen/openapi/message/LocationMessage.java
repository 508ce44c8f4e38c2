/*
 * Location share content of type 8 that writes its coordinates and address to a Bundle under the
 * keys MediaMessage.fromBundle reads for that type.
 */
package cn.com.prinofen.openapi.message;

import android.os.Bundle;

import cn.com.prinofen.openapi.ShareContent;

/**
 * 位置类型
 */
public final class LocationMessage extends ShareContent {
	/**
	 * -1 marks coordinates left unset by the no-argument constructor.
	 */
	public float latitude = -1f;
	public float longitude = -1f;
	public String address;

	public LocationMessage() {
	}

	public LocationMessage(float lat, float lon, String addr) {
		this.latitude = lat;
		this.longitude = lon;
		this.address = addr;
	}

	@Override
	public final int getType() {
		return 8;
	}

	@Override
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putFloat("LOCATION.latitude", latitude);
		bundle.putFloat("LOCATION.longitude", longitude);
		bundle.putString("LOCATION.address", address);
		return bundle;
	}
}
