package cards

/** Um cartão da faixa de episódios do player; o selecionado é o que está tocando. */
data class EpisodeItem(
    val title: String,
    val isSelected: Boolean,
    val onClick: () -> Unit
)
