/*
 * Lists the account's characters from CharacterModel's cached data and lets the user pick one.
 * Each row shows the name, server, level and class, with a check on the character MyInfoModel
 * holds now. A tap saves the choice, flags the web session for an update, sends the
 * character-change command and closes the screen; MainActivity answers that result by opening the
 * character change web page.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.CharacterModel;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.url.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's characters ("noob://character", result 5003). Choosing one makes it the main
 * character and closes the screen with RESULT_OK.
 */
public class CharacterSelectFragment extends BaseHomeFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTrackingPage(Page.CharacterSelect_Screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.fragment_character_select);
    }

    @Override
    public void setupUI() {
        super.setupUI();
        RecyclerView list = (RecyclerView) findView(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        CharacterList characterList = CharacterModel.getInstance().getCharacterData();
        // A missing list or missing characters show as an empty list, so the screen opens with no
        // rows instead of failing.
        List<CharacterList.CharacterInfo> characters = characterList != null && characterList.getCharacters() != null
                ? characterList.getCharacters() : new ArrayList<CharacterList.CharacterInfo>();
        list.setAdapter(new CharacterAdapter(characters));
    }

    private void selectCharacter(CharacterList.CharacterInfo character) {
        ActivityTracker.trackElement(UiElement.CharacterSelect_Change_Btn);
        // saveCharacterId keeps the id, given the context, while setGameInfo replaces the
        // in-memory current character that the rows' checks compare against.
        MyInfoModel.getInstance().saveCharacterId(getContext(), character.characterId);
        MyInfoModel.getInstance().setGameInfo(character);
        // The web pages still know the former character until the web session is set again.
        MyInfoModel.getInstance().setNeedSetWebCharacter(true);
        // Screens listening for signals receive the refresh command for the character change.
        Signal.send(RemoteCommand.REFRESH_CHARACTER_CHANGE);
        finishWithResult();
    }

    private class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.CharacterViewHolder> {
        /**
         * Taken once in setupUI; the row count follows this list.
         */
        private final List<CharacterList.CharacterInfo> characters;

        CharacterAdapter(List<CharacterList.CharacterInfo> characters) {
            this.characters = characters;
        }

        class CharacterViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subTitleView;
            View checkView;

            CharacterViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.title);
                subTitleView = (TextView) v.findViewById(R.id.subTitle);
                checkView = v.findViewById(R.id.check);
                // The font is set once per holder, not on every bind.
                CommonUtils.applyDefaultFont(v.getContext(), titleView, subTitleView);
            }
        }

        @Override
        public CharacterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for its layout params but not attached, since RecyclerView
            // adds the row itself.
            return new CharacterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_character_item, parent, false));
        }

        /**
         * The subtitle reads "<server> Lv.<level> <class>"; the current main character is checked.
         */
        @Override
        public void onBindViewHolder(CharacterViewHolder holder, int position) {
            final CharacterList.CharacterInfo character = characters.get(position);
            // Read on each bind, so the check follows whichever character is current at that time.
            CharacterList.CharacterInfo current = MyInfoModel.getInstance().getGameInfo();
            holder.titleView.setText(character.getName());
            // e.g. server Alpha, level 45 and class Mage give "Alpha ", then the level string
            // followed directly by "45", then " Mage"; no space is added between the label and the
            // number.
            holder.subTitleView.setText(character.serverName + " " + getString(R.string.level) + character.level + " " + character.className);
            // INVISIBLE rather than GONE keeps the check's space, so the rows stay aligned.
            holder.checkView.setVisibility(current != null && current.characterId == character.characterId ? View.VISIBLE : View.INVISIBLE);
            // The action captures this row's character, so a recycled row selects the character it
            // now shows; a tap runs the whole selectCharacter sequence.
            RxUtils.throttleClicks(holder.itemView, new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    selectCharacter(character);
                }
            });
        }

        @Override
        public int getItemCount() {
            return characters.size();
        }
    }
}
