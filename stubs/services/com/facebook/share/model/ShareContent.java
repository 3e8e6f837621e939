// Stand-in for Facebook ShareContent (com.facebook.share.model.ShareContent).
package com.facebook.share.model;

public abstract class ShareContent {
}
