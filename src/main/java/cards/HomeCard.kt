package cards

import com.torverex.channels.Channel

/**
 * Um cartão da fileira de esportes da Home: o jogo ([title], campeonato em [subtitle]), o canal
 * que transmite ([label], e [channel] quando está no catálogo) e o horário em [meta].
 */
data class HomeCard(
    val channel: Channel?,
    val title: String,
    val subtitle: String,
    val label: String,
    val meta: String
)
