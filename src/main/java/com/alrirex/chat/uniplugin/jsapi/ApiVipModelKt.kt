package com.alrirex.chat.uniplugin.jsapi

/**
 * Fallback membership config in JSON, parsed into VipV2Model when neither a runtime nor a stored
 * model with prices exists. Each prices entry carries a productId, an itemName, and text blocks
 * for topHint, priceMain, priceSub, selectedHint and bottomHint, plus an isSelected flag; exactly
 * one entry, the last, has isSelected set to true. The content entries hold a title and subTitle
 * each. The month plan's topHint text is built by concatenating an escaped pair of quotes, because
 * a raw string cannot end with two quote characters before its closing delimiter. Lines are joined
 * with newline characters only for readability; JSON parsing ignores them. Any edit must stay
 * valid JSON, since a parse failure here has no further fallback and would throw from the lazy
 * initializer.
 */
internal const val defaultJson =
    """   {""" + "\n" +
        """    "prices": [""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.permanent.v1",""" + "\n" +
        """            "itemName": "永久会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": "最多人选择"""" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥168"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥258"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "最划算 ¥0.01/天"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "折合¥0.01/天"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": false""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.sub.year.v1",""" + "\n" +
        """            "itemName": "年度会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": "限时特惠"""" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥128"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥198"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "每天仅需0.35元"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "折合¥0.35/天"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": false""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.sub.quarter.v1",""" + "\n" +
        """            "itemName": "季度会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": "限时特惠"""" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥48"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥98"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "折合¥0.43/天"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "聚划算"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": false""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.sub.month.v1",""" + "\n" +
        """            "itemName": "月度会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": """ + "\"\"" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥18"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥18"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "每天仅需¥0.6"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "折合¥0.6/天"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": true""" + "\n" +
        """        }""" + "\n" +
        """    ],""" + "\n" +
        """    "content": [""" + "\n" +
        """        {""" + "\n" +
        """            "title": "无限次对话，畅享先进的人工智能技术",""" + "\n" +
        """            "subTitle": "开启无尽可能，尽享无限对话，成就非凡创造。"""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "title": "独享高级版深度学习算法智能对话模型",""" + "\n" +
        """            "subTitle": "无限次使用万亿级别的高级AI大模型，惊人智能，超凡问答，成就你的超级体验！"""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "title": "畅享无限次AI绘画",""" + "\n" +
        """            "subTitle": "轻松获取高质量艺术创作,支持多种绘画风格,满足您的创作需求,自动生成逼真图像,释放您的创作想象。"""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "title": "专属尊贵会员体验",""" + "\n" +
        """            "subTitle": "纯净无广告，享受会员专属急速通道，让您获得丝滑般使用体验。"""" + "\n" +
        """        }""" + "\n" +
        """    ]""" + "\n" +
        """}""" + "\n"
