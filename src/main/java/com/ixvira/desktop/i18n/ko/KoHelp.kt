/*
 * Holds the Korean help content as a fixed, ordered list of sections, each built as a
 * HelpSectionData from a title and a list of paragraph strings. The whole list is built in one
 * expression and exposed through one read-only property, with no methods, mutable state or
 * required call order. The text covers getting started, song management, audio and click tracks,
 * bulk matching by file name, lyrics, CSV import and export, setlists and slots, performance mode,
 * host and client networking, latency offsets, display, metronome settings and tips.
 */
package com.ixvira.desktop.i18n.ko

import com.ixvira.desktop.i18n.HelpSectionData

/**
 * As a Kotlin object, KoHelp has one instance, created on first access; the sections list is built
 * then and every later caller sees that same list, which nothing here changes afterwards.
 */
object KoHelp {
    /**
     * listOf gives a read-only List, and its order is the display data's order: sections run top
     * to bottom as written, and so do items within each section. Some items lean on their
     * neighbours. In the audio section, the first item ends with a colon and the next two are
     * numbered by hand as "1." and "2.". In the latency section, the first item ends with a colon
     * that introduces the two offset types. Reordering or removing items there breaks that
     * wording. Some strings embed \n plus four spaces to lay out file-name patterns, CSV columns
     * and an example row, and use \" for quoted examples. The trailing comma after the last
     * section is legal Kotlin. The numbers in the text are only words here and are not read from
     * any setting: −12 to +12 semitones, 5 slots, default BPM 120, −500 to +500 ms and up to 300%.
     */
    val sections: List<HelpSectionData> = listOf(
        HelpSectionData(
            title = "시작하기",
            paragraphs = listOf(
                "PerfSync는 밴드 전체가 WiFi를 통해 여러 휴대폰에서 재생, 클릭 트랙, 셋리스트를 동기화할 수 있게 해줍니다. 인터넷이 필요 없으며 핫스팟에서도 작동합니다.",
                "하나의 휴대폰이 호스트(밴드 리더) 역할을 하고, 나머지는 클라이언트로 참여합니다. 호스트가 재생할 곡을 제어하면 모든 기기가 동시에 동기화됩니다.",
                "드러머는 왼쪽 귀로 클릭 트랙을, 오른쪽 귀로 반주 트랙을 듣습니다 (스테레오 분배기를 통해 PA로 연결). 다른 멤버들은 반주 오디오를 정상적으로 듣습니다."
            )
        ),
        HelpSectionData(
            title = "곡 관리",
            paragraphs = listOf(
                "홈 화면에서 곡 목록으로 이동하여 곡 라이브러리를 추가합니다. 각 곡에는 최소한 제목과 BPM이 필요합니다.",
                "선택 항목: 키 (C, D, Eb 등의 루트 키), 전조 (-12~+12 반음), 재생 시간 (mm:ss), 박자표, 비트 악센트, 세분화.",
                "곡별 메트로놈 설정: 박자표 (2/4~12/8), 비트별 악센트 레벨 (끔/약하게/보통/강하게), 세분화 (비트/8분/셋잇단/16분)를 설정합니다. 곡 추가/편집 시 미리듣기 버튼으로 메트로놈을 들을 수 있습니다.",
                "각 곡의 3점 메뉴를 사용하여: 세부 정보 편집, 보컬리스트 지정, 키보드 패치 추가, 오디오/클릭 파일 지정 또는 삭제를 할 수 있습니다.",
                "460곡 이상일 때는 상단의 글자 필터 바를 사용하거나 검색 아이콘을 탭하여 곡을 빠르게 찾을 수 있습니다.",
                "보컬리스트: 각 곡에 하나 이상의 보컬리스트를 지정합니다. 셋리스트를 만들 때 보컬리스트로 필터링할 수 있어 편리합니다.",
                "키보드 패치: 키보디스트를 위한 패치 번호(예: C45, A12)를 추가합니다. 각 기기에 로컬로 저장되며 다른 기기와 동기화되지 않습니다."
            )
        ),
        HelpSectionData(
            title = "오디오 & 클릭 트랙",
            paragraphs = listOf(
                "각 곡에는 두 개의 오디오 파일을 지정할 수 있습니다:",
                "1. 샘플 / 반주 트랙 (MP3) — PA를 통해 재생되는 반주 오디오입니다. 곡 메뉴 > '오디오 지정'에서 지정합니다.",
                "2. 클릭 트랙 (M4A) — 드러머만 왼쪽 귀로 듣는 메트로놈 클릭입니다. 곡 메뉴 > '클릭 트랙 지정'에서 지정합니다.",
                "둘 다 지정되면 드러머는: 왼쪽 귀 = 클릭, 오른쪽 귀 = 반주 트랙을 듣습니다. 스테레오 분배기 케이블을 사용하세요 — 왼쪽은 드러머의 인이어로, 오른쪽은 PA/믹서로 연결합니다.",
                "클릭 트랙 파일이 지정되지 않으면, PerfSync가 곡의 BPM에 기반하여 자동으로 메트로놈 비프를 생성합니다.",
                "오디오 파일은 각 기기에 로컬로 저장됩니다. 네트워크를 통해 동기화되지 않습니다. 각 밴드 멤버가 직접 파일을 지정해야 합니다."
            )
        ),
        HelpSectionData(
            title = "오디오 일괄 지정 (설정)",
            paragraphs = listOf(
                "파일을 하나씩 지정하는 대신, 설정의 일괄 지정을 사용하여 폴더 전체의 파일을 곡 라이브러리에 자동으로 매칭합니다.",
                "클릭 트랙: 파일 이름을 다음과 같이 지정하세요:\n    Clicks - 곡제목.m4a\n예시: \"Clicks - Shalala.m4a\"는 곡 \"Shalala\"와 매칭됩니다.",
                "샘플: 파일 이름을 다음과 같이 지정하세요:\n    Sample - 곡제목.mp3\n예시: \"Sample - Shalala.mp3\"는 곡 \"Shalala\"와 매칭됩니다.",
                "매칭은 대소문자를 구분하지 않습니다. 접두사와 확장자 사이의 부분이 데이터베이스의 곡 제목과 정확히 일치해야 합니다 (대소문자 무시).",
                "설정 > 일괄 지정에서 '클릭 트랙' 또는 '샘플' 버튼을 탭한 후 파일이 있는 폴더를 선택합니다. PerfSync가 스캔하고 자동으로 매칭합니다.",
                "클릭 트랙을 지정해도 기존 샘플 매핑이 지워지지 않으며, 그 반대도 마찬가지입니다."
            )
        ),
        HelpSectionData(
            title = "곡 가사",
            paragraphs = listOf(
                "공연 중 빠른 참조를 위해 곡에 가사를 지정합니다. 가사는 각 기기에 로컬로 저장되며 다른 기기와 동기화되지 않습니다.",
                "가사 추가: 곡 목록 화면에서 곡의 3점 메뉴를 탭하고 '가사 추가/편집'을 선택합니다. 가사를 붙여넣거나 입력하세요 — 클립보드에서 복사-붙여넣기가 완전히 지원됩니다.",
                "가사 보기: 공연 모드에서 가사가 있는 곡은 파란색 아이콘이 표시됩니다. 탭하면 전체 화면 가사 보기가 열립니다. '닫기' 또는 X를 탭하면 공연 화면으로 돌아갑니다.",
                "일괄 가져오기: 설정 > 가사 일괄 가져오기로 이동한 후 폴더를 선택합니다. 텍스트 파일 이름을 다음과 같이 지정하세요:\n    Lyrics - 곡제목.txt\n예시: \"Lyrics - Shalala.txt\"는 곡 \"Shalala\"와 매칭됩니다.",
                "가사는 CSV 내보내기/가져오기에 포함되지 않으며 각 기기별로 별도로 지정해야 합니다."
            )
        ),
        HelpSectionData(
            title = "곡 가져오기 / 내보내기 (CSV)",
            paragraphs = listOf(
                "곡 데이터베이스를 CSV 파일로 내보내거나 CSV에서 가져옵니다. 설정 > 가져오기 / 내보내기에서 찾을 수 있습니다.",
                "CSV 열 형식:\n    A: 곡명\n    B: 보컬리스트 (세미콜론으로 구분)\n    C: 키 (C, C#, D, Eb, E, F, F#, G 등)\n    D: 전조 (-12~+12)\n    E: 키보드 패치 (세미콜론으로 구분)",
                "예시 행:\n    Shalala,Mike;John,Eb,2,C45;A12",
                "여러 보컬리스트나 패치는 같은 셀 내에서 세미콜론(;)으로 구분합니다.",
                "가져오기 동작: 곡 제목이 데이터베이스에 이미 있으면 새 데이터로 업데이트됩니다. 새 제목은 기본 BPM 120으로 추가됩니다.",
                "CSV에는 헤더 행이 있어야 합니다. 'Song' 또는 'Name'이 포함된 첫 번째 행은 자동으로 건너뜁니다.",
                "Google Sheets, Excel 또는 기타 스프레드시트 앱에서 CSV를 편집할 수 있습니다. 완료 후 .csv (쉼표로 구분)로 저장하세요."
            )
        ),
        HelpSectionData(
            title = "셋리스트 & 슬롯",
            paragraphs = listOf(
                "셋리스트: 셋리스트로 이동하여 공연을 위한 곡 순서 목록을 만듭니다. 셋리스트 이름(예: \"금요일 밤 세트\")을 지정하고 곡을 순서대로 선택합니다.",
                "셋리스트를 만들거나 편집할 때 보컬리스트 필터 드롭다운을 사용하면 특정 가수의 곡만 표시할 수 있습니다 — 460곡 이상일 때 유용합니다.",
                "공연 슬롯 (1-5): 설정에서 5개 슬롯 각각에 셋리스트를 지정합니다. 공연 중 슬롯 번호를 탭하면 즉시 셋리스트를 전환할 수 있습니다.",
                "슬롯을 빠른 프리셋으로 생각하세요: 슬롯 1 = 1부, 슬롯 2 = 2부, 슬롯 3 = 앙코르 등.",
                "각 셋리스트의 총 세트 재생 시간이 개별 곡 재생 시간을 기반으로 계산되어 표시됩니다."
            )
        ),
        HelpSectionData(
            title = "공연 모드",
            paragraphs = listOf(
                "공연 화면은 메인 라이브 화면입니다. 곡을 탭하면 재생이 시작되며 연결된 모든 기기에 동기화됩니다.",
                "메트로놈: 곡의 BPM 또는 박자표 배지를 탭하면 메트로놈 대화상자가 열립니다. BPM (±1/±5), 박자표 (2/4~12/8), 비트 악센트 (끔/약하게/보통/강하게), 세분화 (비트/8분/셋잇단/16분)를 조절합니다. 모든 변경사항이 즉시 모든 기기에 동기화됩니다.",
                "곡 교체: 교체 아이콘을 탭하여 현재 세트의 곡을 교체합니다. 검색창으로 제목을 빠르게 찾거나 보컬리스트로 필터링하세요 — 둘 다 함께 사용할 수 있습니다. 교체할 곡이 이미 라인업에 있으면 위치가 자동으로 교환됩니다. 이 변경사항은 임시적이며 저장된 셋리스트를 수정하지 않습니다.",
                "라이브 라인업이 저장된 프리셋과 다를 때 \"(수정됨)\" 라벨이 표시됩니다. 슬롯을 전환하면 저장된 버전으로 초기화됩니다.",
                "드러머 모드: 안테나 아이콘을 탭하여 드러머 역할을 요청합니다. 한 번에 하나의 기기만 드러머가 될 수 있습니다. 드러머는 왼쪽/오른쪽 채널로 분리된 클릭 + 오디오를 받습니다."
            )
        ),
        HelpSectionData(
            title = "호스트 & 클라이언트 네트워킹",
            paragraphs = listOf(
                "호스트: 밴드 리더가 홈 화면에서 세션을 시작합니다. 호스트의 휴대폰이 서버를 실행하고 다른 모든 기기가 연결됩니다.",
                "클라이언트: 다른 밴드 멤버들이 '세션 참여'를 탭합니다. PerfSync가 같은 WiFi 네트워크에서 호스트를 자동으로 검색합니다. IP를 수동으로 입력할 수도 있습니다.",
                "핫스팟 모드: WiFi 라우터가 없으면 호스트가 모바일 핫스팟을 켤 수 있습니다. 다른 휴대폰이 해당 핫스팟에 연결한 후 세션에 참여합니다. PerfSync는 NSD와 UDP 브로드캐스트 검색을 모두 사용합니다 — 하나가 실패하면 다른 방법이 자동으로 대체합니다.",
                "호스트에서 클라이언트로 모든 데이터가 동기화됩니다: 곡, 셋리스트, 슬롯 지정, 재생 명령, BPM 변경, 라인업 교체.",
                "동기화되지 않는 항목 (각 기기 로컬): 오디오 파일, 클릭 트랙 파일, 키보드 패치, 지연 오프셋 설정.",
                "호스트가 연결을 해제하면 모든 클라이언트의 연결이 끊어집니다. 호스트가 재연결하면 클라이언트가 자동으로 다시 참여합니다."
            )
        ),
        HelpSectionData(
            title = "지연 보정",
            paragraphs = listOf(
                "설정에서 찾을 수 있습니다. 두 가지 유형의 오프셋:",
                "전체 오프셋: 호스트가 설정하며 모든 기기에 적용됩니다. 일관된 네트워크 지연을 보정할 때 사용합니다.",
                "로컬 오프셋: 기기별로 설정하며 전체 오프셋에 추가됩니다. 특정 기기에 다른 블루투스 스피커 지연이나 처리 지연이 있을 때 사용합니다.",
                "두 오프셋 모두 오디오와 클릭 트랙의 재생 시작 시점에 영향을 줍니다. 범위: -500ms ~ +500ms.",
                "양수 값 = 오디오가 늦게 시작됩니다. 음수 값 = 오디오가 일찍 시작됩니다. 사운드체크 중 빠른 +/- 버튼으로 미세 조정하세요."
            )
        ),
        HelpSectionData(
            title = "디스플레이 설정",
            paragraphs = listOf(
                "글꼴 크기: 설정 > 디스플레이에서 전체 글꼴 크기를 조절합니다. 어두운 공연장에서 더 나은 가독성을 위해 크게 또는 특대를 사용하세요.",
                "앱은 무대 가시성에 최적화된 다크 테마를 사용합니다. 모든 화면은 한 손 사용을 위해 세로 모드 우선입니다."
            )
        ),
        HelpSectionData(
            title = "메트로놈 설정",
            paragraphs = listOf(
                "모든 메트로놈 설정은 설정 > 메트로놈에서 찾을 수 있습니다.",
                "출력 채널: 클릭이 들리는 귀를 선택합니다 — 왼쪽만, 오른쪽만, 또는 양쪽. 드러머의 인이어 케이블이 왼쪽 채널에 클릭이 있는 경우 왼쪽을 사용하세요.",
                "클릭 볼륨: 밴드 소리에 묻힐 때 생성된 메트로놈을 100% 이상(최대 300%)으로 증폭합니다. 공연 전 미리듣기 버튼(120 BPM 고정)으로 레벨을 테스트하세요.",
                "참고: 볼륨 부스트는 소프트웨어 생성 메트로놈 클릭에만 적용됩니다. 곡에 클릭 트랙 M4A 파일이 지정되어 있으면 해당 파일은 자체 레벨로 재생됩니다.",
                "곡별 메트로놈: 박자표, 비트 악센트, 세분화는 곡 추가/편집 대화상자 또는 공연 모드의 메트로놈 대화상자에서 곡별로 설정합니다."
            )
        ),
        HelpSectionData(
            title = "유용한 팁",
            paragraphs = listOf(
                "공연 전에 모든 곡, 오디오 파일, 셋리스트를 설정하세요. 일괄 지정을 사용하면 시간을 절약할 수 있습니다.",
                "사운드체크 중에 지연 보정을 사용하여 기기 간 완벽한 동기화를 맞추세요.",
                "드러머는 Y-분배기 케이블을 사용해야 합니다: 왼쪽 → 인이어 모니터 (클릭), 오른쪽 → PA/믹서 (반주 트랙).",
                "곡 데이터베이스를 정기적으로 CSV 백업으로 내보내세요. 앱을 초기화해야 할 때 다시 가져올 수 있습니다.",
                "공연 라인업 변경은 의도적으로 임시적입니다 — 신중하게 계획한 셋리스트 프리셋은 항상 안전합니다."
            )
        ),
    )
}
