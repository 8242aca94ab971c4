package widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.torverex.R
import com.torverex.vod.VodRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Widget que mostra o título mais recente do "continuar assistindo". */
class ContinueWatchingWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) = update(context)

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** Redesenha os widgets instalados; sem nenhum, não faz nada. */
        fun update(context: Context) {
            val manager = AppWidgetManager.getInstance(context) ?: return
            val ids = manager.getAppWidgetIds(ComponentName(context, ContinueWatchingWidget::class.java))
            if (ids.isEmpty()) return
            scope.launch {
                val entry = runCatching { VodRepository(context).continueWatching().firstOrNull() }.getOrNull()
                val views = RemoteViews(context.packageName, R.layout.widget_continue_watching)
                views.setTextViewText(R.id.widgetTitle, entry?.item?.name ?: context.getString(R.string.widget_continue_empty))
                manager.updateAppWidget(ids, views)
            }
        }
    }
}
