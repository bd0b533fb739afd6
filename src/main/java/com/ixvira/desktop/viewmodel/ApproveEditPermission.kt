package com.ixvira.desktop.viewmodel

import com.ixvira.desktop.data.entity.LatencySettingsEntity
import com.ixvira.desktop.i18n.AppStrings
import com.ixvira.desktop.network.protocol.IxviRaMessage
import com.ixvira.desktop.network.protocol.Perm

/**
 * Host approves an edit permission request from a client. Sanitizes the
 * permission list, applies them as that client's permission grant, broadcasts
 * the new session state, notifies the client, clears the pending request,
 * stores the grant as the host's default permissions and shows a toast.
 */
internal suspend fun DesktopViewModel.approveEditPermission(perms: List<String>, clientDeviceId: String) {
    // Unknown permission names are dropped and repeats collapse, keeping first-seen order; if none
    // are valid, the client is granted an empty list.
    val sanitized = perms.filter { it in Perm.ALL }.distinct()
    // Apply the permissions on the host for this specific device
    val newMap = _sessionState.value.clientPermissions.toMutableMap()
    // Replaces any earlier grant for this device rather than merging with it.
    newMap[clientDeviceId] = sanitized
    _sessionState.value = _sessionState.value.copy(
        clientPermissions = newMap
    )
    // Runs after the state update so the broadcast carries the new map.
    broadcastSessionState()
    // Also send direct notification to this specific client
    val payload = IxviRaMessage(
        "EDIT_PERMISSION_GRANTED",
        mapOf("permissions" to sanitized),
        deviceId
    )
    hostSendToClient(clientDeviceId, payload)
    _pendingEditRequest.value = null
    // Persist the approved permissions as the host defaults
    _hostDefaultPerms.value = sanitized
    repository.setLatencySettings(LatencySettingsEntity("hostDefaultPerms", encodePermBitmask(sanitized)))
    _toastMessage.emit(AppStrings.get("toast_edit_granted"))
}
