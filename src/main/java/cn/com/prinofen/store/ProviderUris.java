package cn.com.prinofen.store;

import android.net.Uri;

public final class ProviderUris {

    /**
     * Every URI below derives from this authority, so it must match the authority the provider
     * registers; Uri.parse does no checking of its own.
     */
    public final static Uri baseUri = Uri.parse("content://cn.com.prinofen.provider");

    //User table
    public final static Uri userUri = Uri.withAppendedPath(baseUri, "user");

    //NavNode table
    public final static Uri navNodeUri = Uri.withAppendedPath(baseUri, "nav_node");

    /**
     * Deleted together with navNodeUri, by account_name, in
     * PrinofenStore.AppPreferences.clearUserConfig.
     */
    public final static Uri navInfoUri = Uri.withAppendedPath(baseUri,"nav_info");

    //Message table
    public final static Uri messageUri = Uri.withAppendedPath(baseUri, "message");

    /**
     * withAppendedPath takes the segment as already encoded, so names must stay URI-safe, as these
     * lowercase underscore names are.
     */
    public final static Uri audiosMessageUri = Uri.withAppendedPath(baseUri, "audios_message");

    //RecentConversation table
    public final static Uri recentConversationUri = Uri.withAppendedPath(baseUri, "recent_conversation");

    //SystemMessage Table
    public final static Uri systemMessageUri = Uri.withAppendedPath(baseUri, "system_message");

    //Contact Table
    public final static Uri contactUri = Uri.withAppendedPath(baseUri, "contact");

    //ContactGroup Table
    public final static Uri contactGroupUri = Uri.withAppendedPath(baseUri, "contact_group");

    public final static Uri contactGroupRelationUri = Uri.withAppendedPath(baseUri, "contact_group_relation");

    public final static Uri contactGroupViewUri = Uri.withAppendedPath(baseUri, "contact_group_view");

    //DiscussionGroup Table
    public final static Uri discussionGroupUri = Uri.withAppendedPath(baseUri, "discussion_group");

    public final static Uri discussionGroupMemberUri = Uri.withAppendedPath(baseUri, "discussion_group_member");

    public final static Uri discussionGroupRelationshipUri = Uri.withAppendedPath(baseUri, "discussion_group_relationship");

    //BulkSmsMessage Table
    public final static Uri bulkSmsMessageUri = Uri.withAppendedPath(baseUri, "bulk_sms_message");

    //SystemContact Table
    public final static Uri systemContactUri = Uri.withAppendedPath(baseUri, "system_contact");

    //RecommendFriends table
    public final static Uri recommendFriendsUri = Uri.withAppendedPath(baseUri, "recommend_friends");

    //RichTextMessage
    public final static Uri richTextMessageUri = Uri.withAppendedPath(baseUri, "rich_text_message");

    //PgGroup
    public final static Uri pgGroupUri = Uri.withAppendedPath(baseUri, "pg_group");

    //App
    public final static Uri appUri = Uri.withAppendedPath(baseUri, "app");

    //Openapi
    public final static Uri openapiUri = Uri.withAppendedPath(baseUri, "openapi");

    //PublicPlatform
    public final static Uri publicPlatformUri = Uri.withAppendedPath(baseUri, "public_platform");

    //MessageView
    public final static Uri messageViewUri = Uri.withAppendedPath(baseUri, "message_view");

    public final static Uri smsbibleTabUri = Uri.withAppendedPath(baseUri, "smsbible_tab");

    public final static Uri smsbibleMessageUri = Uri.withAppendedPath(baseUri, "smsbible_message");

    //GroupMember
    public final static Uri groupMemberUri = Uri.withAppendedPath(baseUri, "group_member");


}
