/*
 * Binds a list of BoardInfo items to leaderboard rows. The first three positions each show a fixed
 * image and no rank text; later positions clear the image and print the item's ranking. Each row
 * gets score text, and when user info exists, a first name and a circle-cropped avatar loaded with
 * Glide. BoardHolder also works on its own for a single row built outside the list.
 */
package com.ec.easy.cash.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.BoardInfo;

import java.util.ArrayList;
import java.util.List;

public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardHolder> {
  /**
   * Starts empty so getItemCount is 0 before setData; setData keeps the caller's list object
   * itself rather than copying it.
   */
  private List<BoardInfo> mData = new ArrayList<>();

  private Context mContext;

  public BoardAdapter(Context context) {
    mContext = context;
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  public void setData(List<BoardInfo> data) {
    mData = data;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull BoardHolder holder, int position) {
    BoardInfo item = mData.get(position);
    // Rows are recycled, so rank text and image are reset on each bind; otherwise a reused row
    // could show both a stale number and an image.
    holder.rankTv.setText("");
    if (position == 0) {
      holder.rankIv.setImageResource(R.drawable.mw);
    } else if (position == 1) {
      holder.rankIv.setImageResource(R.drawable.mx);
    } else if (position == 2) {
      holder.rankIv.setImageResource(R.drawable.my);
    } else {
      holder.rankIv.setImageResource(0);
      holder.rankTv.setText(String.valueOf(item.ranking));
    }
    holder.amountTv.setText(item.getScoreText());

    BoardInfo.BoardUserInfo userInfo = item.userInfo;
    if (userInfo != null) {
      holder.nameTv.setText(userInfo.getFirstName());
      // The avatar load is skipped when the context is not an Activity or that Activity is
      // finishing; placeholder and error use the same drawable.
      if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(userInfo.iconUrl)
            .placeholder(R.drawable.p7)
            .error(R.drawable.p7)
            .transform(new CircleCrop());
        requestBuilder.into(holder.avatarIv);
      }
    }
  }

  @NonNull
  @Override
  public BoardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new BoardHolder(
        LayoutInflater.from(mContext).inflate(R.layout.b2, parent, false));
  }

  public static class BoardHolder extends RecyclerView.ViewHolder {
    ImageView rankIv;
    ImageView avatarIv;
    TextView rankTv;
    TextView nameTv;
    TextView amountTv;

    public BoardHolder(@NonNull View itemView) {
      super(itemView);
      rankIv = itemView.findViewById(R.id.ir);
      avatarIv = itemView.findViewById(R.id.in);
      rankTv = itemView.findViewById(R.id.we);
      nameTv = itemView.findViewById(R.id.wc);
      amountTv = itemView.findViewById(R.id.w7);
    }
  }
}
