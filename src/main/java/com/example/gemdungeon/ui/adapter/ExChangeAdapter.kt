/*
 * Two list adapters, each binding one text view per row: goods show name and price on two lines,
 * and exchange records show name, price and time on one line with two-space gaps. A null name or
 * time prints as the word null.
 */
package com.example.gemdungeon.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.gemdungeon.R
import com.example.gemdungeon.bean.ExChangeItemBean
import com.example.gemdungeon.bean.ExChangeMyItemBean

class ExChangeAdapter : BaseQuickAdapter<ExChangeItemBean, BaseViewHolder>(R.layout.item_exchange) {
    override fun convert(holder: BaseViewHolder, item: ExChangeItemBean) {
        holder.setText(R.id.itemExChangeText, "${item.name}\n${item.price}金币")
    }
}

class ExChangeMyAdapter : BaseQuickAdapter<ExChangeMyItemBean, BaseViewHolder>(R.layout.item_exchange_my) {
    override fun convert(holder: BaseViewHolder, item: ExChangeMyItemBean) {
        holder.setText(R.id.itemExChangeMyText, "${item.name}  ${item.price}金币  ${item.createTime}")
    }
}
