/*
 * Applies a public-platform list reply to the local provider, then starts the contact-detail
 * request that completes the sync. Each item's action chooses what happens: "remove" deletes the
 * row by user_id, "update" rewrites it, and any other action inserts the row only if none exists
 * for that user_id. Before the items are applied, the list version is saved per user so that the
 * next ACTION_GET_PUBPLATFORM request can send it. When the reply carries items,
 * ContactInfosResponseHandler sends the final broadcast. Otherwise this handler broadcasts the
 * intent right away.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfosV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfosV5RspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.ContactSummaryInfo;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetPubPlatformListRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.PubPlatformList;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

final class PlatformListResponseHandler implements
		NetworkManager.ResponseCallback {
	final PublicPlatformLogic logic;
	/**
	 * Intent broadcast when the sync finishes, either here or by ContactInfosResponseHandler
	 * through this field.
	 */
	final Intent intent;

	PlatformListResponseHandler(final PublicPlatformLogic logic,
			final Intent intent) {
		this.logic = logic;
		this.intent = intent;
	}

	@Override
	public final void onResult(final boolean isOK,
			final Object response, final int internalCode) {
		GetPubPlatformListRspArgs result = (GetPubPlatformListRspArgs) response;
		if (isOK && 200 == result.getStatusCode()) {
			PubPlatformList params = result.getPlist();
			if (params != null) {
				String userId = String.valueOf(PrinofenService.getCurrentUserId());
				// The key joins a fixed prefix with the current user id, so each account keeps its
				// own list version. PublicPlatformLogic reads this same key when it builds the
				// next request.
				String key = "PUBLIC_PLATFORM_VERSION" + userId;
				PrinofenStore.UserPreferences.putInt(key, params.getVersion());
				ContentResolver resolver = logic.prinofenService
						.getContentResolver();
				if (params.getItems() != null) {
					for (ContactSummaryInfo contactInfos : params.getItems()) {
						// Action strings are compared without regard to case, so "Remove" and
						// "REMOVE" both delete.
						if ("remove".equalsIgnoreCase(contactInfos.getAction())) {
							resolver.delete(ProviderUris.publicPlatformUri,
									"user_id=?",
									new String[] { String.valueOf(contactInfos
											.getUserId()) });
						} else if ("update".equalsIgnoreCase(contactInfos
								.getAction())) {
							ContentValues values = new ContentValues();
							logic.fillContactValues(values, contactInfos);
							PrinofenProvider.fillSortKey(values);
							resolver.update(ProviderUris.publicPlatformUri,
									values, "user_id=?",
									new String[] { String.valueOf(contactInfos
											.getUserId()) });
						} else {
							// Values are built before the lookup so that they are ready if the
							// insert is needed.
							ContentValues values = new ContentValues();
							logic.fillContactValues(values, contactInfos);
							PrinofenProvider.fillSortKey(values);
							Cursor cursor = null;
							try {
								cursor = logic.prinofenService
										.getContentResolver()
										.query(
												ProviderUris.publicPlatformUri,
												new String[] {
														"local_name",
														"nick_name",
														"mobile_no",
														"open_sid" },
												"user_id= ?",
												new String[] { String.valueOf(contactInfos
														.getUserId()) }, null);
								// Insert only when no row exists for this user_id. An existing row
								// is left untouched here, so repeated unknown actions do not
								// create duplicates.
								if (cursor == null || cursor.getCount() <= 0) {
									resolver.insert(

									ProviderUris.publicPlatformUri, values);
								}
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					}
				}
			}
		}
		// This phase checks only that the reply carries an item list, not the status code.
		if (result != null && result.getPlist() != null
				&& result.getPlist().getItems() != null) {
			List<ContactSummaryInfo> listInfo = result.getPlist().getItems();
			if (listInfo != null && listInfo.size() > 0) {
				GetContactInfosV5ReqArgs reqArgs = new GetContactInfosV5ReqArgs();
				List<GetContactInfoV5Req> contactList = new ArrayList<GetContactInfoV5Req>();
				for (ContactSummaryInfo info : listInfo) {
					GetContactInfoV5Req instance = new GetContactInfoV5Req();
					instance.setUserId(info.getUserId());
					// Version 0 and no base info are sent for every contact, so the reply returns
					// the detail fields that ContactInfosResponseHandler copies onto each row.
					instance.setVersion(0);
					instance.setGetBaseInfo(false);
					contactList.add(instance);
				}
				reqArgs.setContactList(contactList);
				SocketRequest<GetContactInfosV5ReqArgs, GetContactInfosV5RspArgs> task = new SocketRequest<GetContactInfosV5ReqArgs, GetContactInfosV5RspArgs>(
						reqArgs, new ContactInfosResponseHandler(this));
				logic.prinofenService.sendRequest(task);
			}
		} else {
			// With no item list there is no follow-up request, so the waiting requester is
			// answered here.
			logic.prinofenService.sendBroadcast(intent);
		}

	}
}
