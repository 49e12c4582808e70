/*
 * Turns a medal list response into UI beans: each record in the response data becomes one
 * MedalTypeBean carrying its type, and each medal inside it becomes a MedalCountBean with every
 * field copied one to one. Order is kept at both levels, and the converter holds no state.
 */
package com.eldeza.app.ui.fragment.mi.medal.convert;

import com.eldeza.app.ui.fragment.mi.medal.bean.MedalCountBean;
import com.eldeza.app.ui.fragment.mi.medal.bean.MedalTypeBean;
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalDataListRsp;

import java.util.ArrayList;
import java.util.List;

public class MedalConvert {

    /**
     * Throws NullPointerException if rsp, its data, the records list or any record's medal list is
     * null, because each is dereferenced without a check; an empty records list gives an empty
     * result.
     */
    public static List<MedalTypeBean> convertRspToMedalTypeBean(MedalDataListRsp rsp) {
        List<MedalTypeBean> medalTypeBeanList = new ArrayList<>();

        List<MedalDataListRsp.Data.TypeList> typeList = rsp.getData().getRecords();
        for (MedalDataListRsp.Data.TypeList type : typeList) {
            MedalTypeBean medalTypeBean = new MedalTypeBean();
            medalTypeBean.setType(type.getType());

            List<MedalDataListRsp.Data.TypeList.MedalList> medalLists = type.getList();
            // A fresh list for each type, so medals never carry over between types.
            List<MedalCountBean> medalCountBeanList = new ArrayList<>();
            for (MedalDataListRsp.Data.TypeList.MedalList list : medalLists) {
                MedalCountBean medalCountBean = new MedalCountBean();
                medalCountBean.setId(list.getId());
                medalCountBean.setCreateUser(list.getCreateUser());
                medalCountBean.setCreateDept(list.getCreateDept());
                medalCountBean.setCreateTime(list.getCreateTime());
                medalCountBean.setUpdateUser(list.getUpdateUser());
                medalCountBean.setUpdateTime(list.getUpdateTime());
                medalCountBean.setDeleted(list.isDeleted());
                medalCountBean.setStatus(list.getStatus());
                medalCountBean.setTitle(list.getTitle());
                medalCountBean.setType(list.getType());
                medalCountBean.setPicture(list.getPicture());
                medalCountBean.setPictureGray(list.getPictureGray());
                medalCountBean.setContent(list.getContent());
                medalCountBean.setStepDesc(list.getStepDesc());
                medalCountBean.setSort(list.getSort());
                medalCountBean.setNew(list.isNew());
                medalCountBean.setOwn(list.isOwn());
                medalCountBean.setOwnTime(list.getOwnTime());
                medalCountBeanList.add(medalCountBean);
                // The same list is set on every pass, so after the loop the bean holds all medals
                // of this type; a type with no medals never reaches this call and keeps whatever
                // items its constructor left.
                medalTypeBean.setItems(medalCountBeanList);
            }
            medalTypeBeanList.add(medalTypeBean);
        }
        return medalTypeBeanList;
    }
}
