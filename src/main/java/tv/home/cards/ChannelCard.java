/*
 * Describes one live-channel card. Every field is fixed except artUrl, which
 * ChannelCardAdapter.updateArtUrl may set after the card is built. equals and hashCode cover all
 * six fields, including the mutable artUrl, so a card's hash changes once its artwork is set. That
 * matters if cards are used as keys in hashed collections.
 */
package tv.home.cards;

import kotlin.jvm.internal.Intrinsics;

import com.torverex.channels.Channel;

public final class ChannelCard {
    private final int chid;
    private final Channel channel;
    private final String programName;
    private final String channelName;
    private final String logoUrl;
    /**
     * The only mutable field; null makes the adapter show the centred logo instead of a backdrop.
     */
    private String artUrl;

    /**
     * programName and channelName must not be null; channel, logoUrl and artUrl may be null and
     * are handled as null in equals, hashCode and the adapter.
     */
    public ChannelCard(int chid, Channel channel, String programName, String channelName, String logoUrl, String artUrl) {
        Intrinsics.checkNotNullParameter(programName, "programName");
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        this.chid = chid;
        this.channel = channel;
        this.programName = programName;
        this.channelName = channelName;
        this.logoUrl = logoUrl;
        this.artUrl = artUrl;
    }

    public final String getArtUrl() {
        return this.artUrl;
    }

    public final Channel getChannel() {
        return this.channel;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final int getChid() {
        return this.chid;
    }

    public final String getLogoUrl() {
        return this.logoUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChannelCard)) {
            return false;
        }
        ChannelCard channelCard = (ChannelCard) obj;
        // Fields are compared in declaration order, and the first difference returns false.
        if (this.chid != channelCard.chid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channel, channelCard.channel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.programName, channelCard.programName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelName, channelCard.channelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logoUrl, channelCard.logoUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.artUrl, channelCard.artUrl)) {
            return false;
        }
        return true;
    }

    public final String getProgramName() {
        return this.programName;
    }

    public final void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and null fields add 0.
        // programName and channelName are dereferenced without a null check. For example, chid 1
        // contributes 31 before the channel is added.
        int chidHash = Integer.hashCode(this.chid) * 31;
        Channel channel = this.channel;
        int namesHash = (((((chidHash + (channel == null ? 0 : channel.hashCode())) * 31) + this.programName.hashCode()) * 31) + this.channelName.hashCode()) * 31;
        String logo = this.logoUrl;
        int logoHash = (namesHash + (logo == null ? 0 : logo.hashCode())) * 31;
        String art = this.artUrl;
        return logoHash + (art != null ? art.hashCode() : 0);
    }

    public String toString() {
        return "TvEmAltaCard(chid=" + this.chid + ", channel=" + this.channel + ", programName=" + this.programName + ", channelName=" + this.channelName + ", logoUrl=" + this.logoUrl + ", artUrl=" + this.artUrl + ")";
    }
}
