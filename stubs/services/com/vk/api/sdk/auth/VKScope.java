// Stand-in for VK VKScope (com.vk.api.sdk.auth.VKScope).
package com.vk.api.sdk.auth;

/**
 * Only two of the VK SDK's scopes.
 */
public enum VKScope { WALL, PHOTOS }
