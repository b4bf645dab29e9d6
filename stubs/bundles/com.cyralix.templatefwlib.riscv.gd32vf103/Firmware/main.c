/*!
    \file    main.c
    \brief   main of the GD32VF103 template project

    \version 2025-6-9, V1.4.0, firmware for GD32VF103
*/
int main(void)
{
    while(1){
    }
}
