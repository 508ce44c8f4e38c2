/*
 * Second step of the public-platform list sync, run after PlatformListResponseHandler asks for
 * contact details. On a 200 reply it copies each contact's nickname, portrait checksum and impresa
 * onto the public-platform row with the same user_id and recomputes its sort key. It then
 * broadcasts the intent held by the list handler, which ends the sync started by
 * ACTION_GET_PUBPLATFORM.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;

import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.GetContactInfosV5RspArgs;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

final class ContactInfosResponseHandler implements
		NetworkManager.ResponseCallback {
	final PlatformListResponseHandler handler;

	ContactInfosResponseHandler(final PlatformListResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onResult(final boolean isOK,
			final Object result, final int internalError) {
		GetContactInfosV5RspArgs rspArgs = (GetContactInfosV5RspArgs) result;
		// Only a 200 reply writes anything; null entries in the contact list are skipped.
		if (isOK && 200 == rspArgs.getStatusCode()) {
			for (GetContactInfoV5Rsp info : rspArgs.getContactList()) {
				if (info == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				if (info.getNickName() != null) {
					values.put("nick_name", info.getNickName());
				}
				if (info.getPortraitCrc() != null) {
					// The checksum arrives as a string and is stored as an int, so a non-numeric
					// value throws NumberFormatException and ends the loop.
					values.put("portrait_crc",
							Integer.parseInt(info.getPortraitCrc()));
				}
				if (info.getImpresa() != null) {
					values.put("impresa", info.getImpresa());
				}
				// The sort key is filled after nick_name is set, so a new nickname is reflected in
				// the key.
				PrinofenProvider.fillSortKey(values);
				// This is an update matched on user_id, so a contact with no existing row is not
				// added here.
				handler.logic.prinofenService.getContentResolver().update(
						ProviderUris.publicPlatformUri, values,
						"user_id=?",
						new String[] { String.valueOf(info.getUserId()) });
			}
		}
		// The broadcast is sent after a failed reply as well, so the requester always gets an
		// answer once this step runs.
		handler.logic.prinofenService.sendBroadcast(handler.intent);

	}
}
