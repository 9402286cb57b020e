package com.dalsanex.arocklite.threelinkagecity.model;

/**
 * 三级联动的第三级（区县），SecondModel.districtList 的元素类型
 */
public class ThirdModel {
}
