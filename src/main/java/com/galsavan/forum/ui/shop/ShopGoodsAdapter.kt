/*
 * Shows a list of shop goods in a RecyclerView, each row with name, description, price, stock,
 * cover and a buy button that hands the tapped item to the caller's onBuy callback. The owner
 * pushes a whole new list through submit. onCreateViewHolder inflates a row binding, and
 * onBindViewHolder fills it from the item at that position.
 */
package com.galsavan.forum.ui.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.ShopGoods
import com.galsavan.forum.databinding.ItemShopGoodsBinding
import com.galsavan.forum.util.Images

class ShopGoodsAdapter(
    private val onBuy: (ShopGoods) -> Unit,
) : RecyclerView.Adapter<ShopGoodsAdapter.ViewHolder>() {

    private val items = mutableListOf<ShopGoods>()

    /**
     * Replaces the held items with the given list and redraws every row; an empty list clears the
     * view.
     */
    fun submit(list: List<ShopGoods>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val b: ItemShopGoodsBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(g: ShopGoods) {
            val c = b.root.context
            b.tvName.text = g.name
            b.tvDesc.text = g.description
            // A needCash of 1 shows a cash price plus a credit cost; any other value hides the
            // price view and shows only the credit price.
            if (g.needCash == 1) {
                b.tvPrice.visibility = View.VISIBLE
                b.tvPrice.text = c.getString(R.string.shop_cash_price_format, g.cashPrice)
                b.tvCredit.text = c.getString(R.string.shop_cash_credit_format, g.creditCost)
            } else {
                b.tvPrice.visibility = View.GONE
                b.tvCredit.text = c.getString(R.string.shop_credit_price_format, g.creditPrice)
            }
            b.tvCredit.visibility = View.VISIBLE
            b.tvStock.text = c.getString(R.string.shop_stock_format, g.available)

            // Clearing the drawable for an empty cover stops a recycled row from keeping the
            // previous item's image.
            if (g.cover.isNotEmpty()) Images.photo(b.ivCover, g.cover)
            else b.ivCover.setImageDrawable(null)

            // Stock of zero or less disables the button, and the sold-out label takes precedence
            // over the cash label.
            val canBuy = g.available > 0
            b.btnBuy.isEnabled = canBuy
            b.btnBuy.text = c.getString(
                when {
                    !canBuy -> R.string.shop_sold_out
                    g.needCash == 1 -> R.string.shop_btn_buy_cash
                    else -> R.string.shop_btn_buy
                }
            )
            // The listener is set again on every bind, so a recycled row calls onBuy with its
            // current item.
            b.btnBuy.setOnClickListener { onBuy(g) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemShopGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
