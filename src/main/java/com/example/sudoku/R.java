package com.example.sudoku;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 0x7f05006a;

        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {}
    }

    public static final class string {
        public static int about_app = 0x7f0f001b;
        public static int about_description = 0x7f0f001c;
        public static int all = 0x7f0f001d;
        public static int app_name = 0x7f0f001f;
        public static int app_up_to_date = 0x7f0f0020;
        public static int approximately_starting_clues = 0x7f0f0022;
        public static int auth_code_task_failed = 0x7f0f0023;
        public static int auth_guest_choice = 0x7f0f0024;
        public static int auth_status_check = 0x7f0f0025;
        public static int automatic_error_check = 0x7f0f0026;
        public static int automatic_error_check_subtitle = 0x7f0f0027;
        public static int automatic_notes = 0x7f0f0028;
        public static int automatic_notes_excluded = 0x7f0f0029;
        public static int automatic_notes_not_ranked = 0x7f0f002a;
        public static int automatic_notes_subtitle = 0x7f0f002b;
        public static int average = 0x7f0f002c;
        public static int back = 0x7f0f002d;
        public static int back_to_daily_challenge = 0x7f0f002e;
        public static int backend_verification = 0x7f0f002f;
        public static int base_points = 0x7f0f0030;
        public static int cancel = 0x7f0f003e;
        public static int choose_game = 0x7f0f0042;
        public static int classic = 0x7f0f0043;
        public static int classic_9x9 = 0x7f0f0044;
        public static int classic_rules = 0x7f0f0045;
        public static int complete_first_sudoku = 0x7f0f005b;
        public static int congratulations = 0x7f0f005c;
        public static int connected_google_play = 0x7f0f005d;
        public static int continue_as_guest = 0x7f0f005e;
        public static int continue_game = 0x7f0f005f;
        public static int continue_puzzle = 0x7f0f0060;
        public static int copy_diagnostics = 0x7f0f0061;
        public static int daily_automatic_notes_message = 0x7f0f0062;
        public static int daily_automatic_notes_title = 0x7f0f0063;
        public static int daily_challenge = 0x7f0f0064;
        public static int daily_completed = 0x7f0f0065;
        public static int daily_continue_unranked = 0x7f0f0066;
        public static int daily_disable_notes_and_start = 0x7f0f0067;
        public static int daily_ends_in = 0x7f0f0068;
        public static int daily_game_label = 0x7f0f0069;
        public static int daily_leaderboard = 0x7f0f006a;
        public static int daily_leaderboard_resets = 0x7f0f006b;
        public static int daily_login_required = 0x7f0f006c;
        public static int daily_no_scores = 0x7f0f006d;
        public static int daily_notification_channel = 0x7f0f006e;
        public static int daily_notification_text = 0x7f0f006f;
        public static int daily_notification_title = 0x7f0f0070;
        public static int daily_notifications = 0x7f0f0071;
        public static int daily_notifications_subtitle = 0x7f0f0072;
        public static int daily_progress_time = 0x7f0f0073;
        public static int daily_puzzle_number = 0x7f0f0074;
        public static int daily_same_for_everyone = 0x7f0f0075;
        public static int daily_score_pending = 0x7f0f0076;
        public static int daily_score_submitted = 0x7f0f0077;
        public static int daily_three_puzzles = 0x7f0f0078;
        public static int daily_unavailable = 0x7f0f0079;
        public static int dark_theme = 0x7f0f007a;
        public static int dark_theme_subtitle = 0x7f0f007b;
        public static int diagnostic_error_type = 0x7f0f007e;
        public static int diagnostic_no_google_status = 0x7f0f007f;
        public static int diagnostic_package = 0x7f0f0080;
        public static int diagnostic_stage = 0x7f0f0081;
        public static int diagnostic_status = 0x7f0f0082;
        public static int difficulty_beginner = 0x7f0f0083;
        public static int difficulty_easy = 0x7f0f0084;
        public static int difficulty_expert = 0x7f0f0085;
        public static int difficulty_hard = 0x7f0f0086;
        public static int difficulty_medium = 0x7f0f0087;
        public static int empty_server_auth_code = 0x7f0f0089;
        public static int erase = 0x7f0f008a;
        public static int fastest_times_9x9 = 0x7f0f0090;
        public static int fastest_times_mini = 0x7f0f0091;
        public static int game_paused = 0x7f0f0092;
        public static int game_services_project_id = 0x7f0f0093;
        public static int game_settings_section = 0x7f0f0094;
        public static int game_type_classic = 0x7f0f0095;
        public static int game_type_mini = 0x7f0f0096;
        public static int games_played = 0x7f0f0097;
        public static int games_won = 0x7f0f0098;
        public static int generating_unique_puzzle = 0x7f0f0099;
        public static int google_play_games = 0x7f0f009a;
        public static int google_play_login_failed = 0x7f0f009b;
        public static int google_returned_not_authenticated = 0x7f0f009c;
        public static int guest_profile = 0x7f0f009d;
        public static int hint = 0x7f0f009f;
        public static int hint_countdown = 0x7f0f00a0;
        public static int hint_penalty = 0x7f0f00a1;
        public static int hints = 0x7f0f00a2;
        public static int in_progress = 0x7f0f00a4;
        public static int language_dutch = 0x7f0f00a7;
        public static int language_english = 0x7f0f00a8;
        public static int language_section = 0x7f0f00a9;
        public static int language_subtitle = 0x7f0f00aa;
        public static int language_system = 0x7f0f00ab;
        public static int leaderboard = 0x7f0f00ac;
        public static int leaderboard_unavailable = 0x7f0f00ad;
        public static int level = 0x7f0f00ae;
        public static int login_diagnostics = 0x7f0f00af;
        public static int main_menu = 0x7f0f00f8;
        public static int mini = 0x7f0f010f;
        public static int mini_6x6 = 0x7f0f0110;
        public static int mini_rules = 0x7f0f0111;
        public static int mistake_penalty = 0x7f0f0112;
        public static int mistakes = 0x7f0f0113;
        public static int new_game = 0x7f0f0153;
        public static int no_scores = 0x7f0f0154;
        public static int notes = 0x7f0f0156;
        public static int offline = 0x7f0f0158;
        public static int online_profile = 0x7f0f015a;
        public static int pause = 0x7f0f0160;
        public static int period_all_time = 0x7f0f0161;
        public static int period_daily = 0x7f0f0162;
        public static int period_weekly = 0x7f0f0163;
        public static int play_as_guest = 0x7f0f0164;
        public static int play_games_login_incomplete = 0x7f0f0165;
        public static int play_games_logout_info = 0x7f0f0166;
        public static int play_games_not_configured = 0x7f0f0167;
        public static int play_games_server_verification_failed = 0x7f0f0169;
        public static int play_games_sign_in = 0x7f0f016a;
        public static int playing_as_guest = 0x7f0f016b;
        public static int points = 0x7f0f016c;
        public static int privacy_summary = 0x7f0f016d;
        public static int profile_loading = 0x7f0f016e;
        public static int refresh = 0x7f0f0171;
        public static int resume = 0x7f0f0172;
        public static int retry_sign_in = 0x7f0f0173;
        public static int retry_submission = 0x7f0f0174;
        public static int score_excluded_automatic_notes = 0x7f0f0175;
        public static int score_not_submitted = 0x7f0f0176;
        public static int score_pending_backend = 0x7f0f0177;
        public static int score_submitted = 0x7f0f0178;
        public static int score_update_required = 0x7f0f0179;
        public static int server_access = 0x7f0f017f;
        public static int settings = 0x7f0f0180;
        public static int sign_in_task_failed = 0x7f0f0183;
        public static int sort_fastest_time = 0x7f0f0184;
        public static int sort_highest_score = 0x7f0f0185;
        public static int sound = 0x7f0f0186;
        public static int sound_subtitle = 0x7f0f0187;
        public static int speed_bonus = 0x7f0f0188;
        public static int start_daily_challenge = 0x7f0f0189;
        public static int start_next_puzzle = 0x7f0f018a;
        public static int statistics = 0x7f0f018b;
        public static int submitting_result = 0x7f0f018d;
        public static int tagline = 0x7f0f0190;
        public static int tap_to_continue = 0x7f0f0191;
        public static int time = 0x7f0f0193;
        public static int total_score = 0x7f0f0196;
        public static int undo = 0x7f0f0197;
        public static int unknown_server_error = 0x7f0f0198;
        public static int update_available = 0x7f0f0199;
        public static int update_required = 0x7f0f019a;
        public static int use_google_play_games = 0x7f0f019b;
        public static int version_footer = 0x7f0f019c;
        public static int version_label = 0x7f0f019d;
        public static int won_with_automatic_notes = 0x7f0f019e;

        private string() {}
    }

    public static final class style {
        public static int Theme_Sudoku = 0x7f100278;

        private style() {}
    }

    public static final class xml {
        public static int locales_config = 0x7f120000;

        private xml() {}
    }
}
