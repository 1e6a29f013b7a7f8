package com.sydedex.gfqy.bean

/**
 * 入库信息保存
 *  "userid": "<userid>",
"fwid": "FHGS",
"rkl": "5",
"csl": "111",
"sfcz": ""     是否拆盘
"zcssid": 仓库实收id
"zckw": 仓库库位
"rksj": "1970-01-01 08:00:00", //入库时间
"cssj": "1970-01-01 08:00:00",//出水时间
"bzgs": "1",//包装规格
"bzlx": "A",//包装类型
"jsr": "111",//接收人
"lycj": "111",//来源厂家
"cjfzr": "111"//采集负责人
 *
 */
data class SaveRKBean(
    val userid: String,
    val fwid: String,
    val rkl: String,
    val csl: String,
    val sfcz: String,
    val zcssid: String,
    val zckw: String,
    val rksj: String,
    val cssj: String,
    val bzgs: String,
    val bzlx: String,
    val jsr: String,
    val lycj: String,
    val cjfzr: String,
)
