/*
 * Shows a modal dialog with an icon, a bold title, a message and a "don't show again" checkbox.
 * The checkbox state stays local until the dialog closes. Either way of closing then passes it to
 * the caller through onDismiss.
 */
package com.ixvira.desktop.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvira.desktop.i18n.S

@Composable
fun PerformanceInfoPopup(
    title: String,
    message: String,
    icon: ImageVector,
    iconTint: Color,
    onDismiss: (noMore: Boolean) -> Unit
) {
    // Remembered only while the popup stays in composition, so each new showing starts unchecked;
    // nothing here persists the choice.
    var dontShow by remember { mutableStateOf(false) }
    
    // The dialog never hides itself; the caller must stop composing it inside onDismiss. Closing
    // by the button or by an outside dismiss request both report the same checkbox value.
    AlertDialog(
        onDismissRequest = { onDismiss(dontShow) }, confirmButton = { Button(onClick = { onDismiss(dontShow) }) { Text(S("btn_got_it")) } },
        title = { Row(verticalAlignment = Alignment.CenterVertically) { Icon(icon, null, modifier = Modifier.size(28.dp), tint = iconTint); Spacer(Modifier.width(10.dp)); Text(title, fontWeight = FontWeight.Bold) } },
        text = { 
            Column {
                Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp)
                Spacer(Modifier.height(16.dp))
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Toggling changes only dontShow and calls nothing outside, so an
                    // unchecked-then-rechecked box reports just its final state on dismissal.
                    Checkbox(
                        checked = dontShow,
                        onCheckedChange = { dontShow = it },
                        colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colorScheme.primary)
                    )
                    Spacer(Modifier.width(4.dp))
                    // The label has no click handler, so only the checkbox itself toggles the
                    // value.
                    Text(S("popup_dont_show"), color = Color.Gray, fontSize = 13.sp)
                }
            }
        }, shape = RoundedCornerShape(16.dp)
    )
}
