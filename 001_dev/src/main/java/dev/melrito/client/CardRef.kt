package dev.melrito.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * 메뉴 카드의 에디터용 통합 뷰 — 그룹과 일반 버튼(EButton)을 한 인터페이스로 다루기 위해.
 * setter 는 감싼 객체를 직접 변경한다. 그룹/버튼 구분이 필요하면 호출부가 isGroup 으로 분기.
 */
@Environment(EnvType.CLIENT)
interface CardRef {
    var id: String
    var label: String
    var icon: String
    var iconCmd: Int
    var imageUrl: String
    var image: String
    var permission: String
    var commands: MutableList<String>
    val isGroup: Boolean
}
