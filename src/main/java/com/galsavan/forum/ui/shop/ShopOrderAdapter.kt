/*
 * Lists the user's shop orders in a RecyclerView, each row showing name, status, order id, credit
 * cost, time, card number and secret. A copy button puts the card number and secret on the
 * clipboard. submit replaces the whole list and redraws, and bind fills each inflated row from the
 * order at its position.
 */
package com.galsavan.forum.ui.shop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.forum.R
import com.galsavan.forum.data.ShopOrder
import com.galsavan.forum.databinding.ItemShopOrderBinding
import com.galsavan.forum.util.toast

class ShopOrderAdapter : RecyclerView.Adapter<ShopOrderAdapter.ViewHolder>() {

    private val items = mutableListOf<ShopOrder>()

    fun submit(list: List<ShopOrder>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(private val b: ItemShopOrderBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(row: ShopOrder) {
            val c = b.root.context
            b.tvName.text = row.name
            // Only status 3 counts as done; every other value, including unknown ones, shows as
            // pending.
            b.tvStatus.text = c.getString(
                if (row.status == 3) R.string.shop_order_status_done else R.string.shop_order_status_pending
            )
            // The label and value are joined with a single space here rather than through a format
            // string, as are the card number and secret below.
            b.tvOrderid.text = c.getString(R.string.shop_result_order) + " " + row.orderId
            b.tvCost.text = c.getString(R.string.shop_order_credit_format, row.creditCost)
            b.tvTime.text = row.dateLineText

            b.tvCardno.text = c.getString(R.string.shop_result_cardno) + " " + row.cardNo
            b.tvSecret.text = c.getString(R.string.shop_result_secret) + " " + row.secret

            // The listener is replaced on every bind so a recycled row copies its current order.
            // The clip text is the card number, one space, then the secret.
            b.btnCopy.setOnClickListener {
                val cm = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("card", "${row.cardNo} ${row.secret}"))
                c.toast(R.string.shop_result_copied)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemShopOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
